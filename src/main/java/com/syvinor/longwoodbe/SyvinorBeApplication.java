/*
 * Boots the Spring application and, once the context is ready, seeds it through the run callback.
 * The constructor takes the storage path and two seed passwords from configuration, along with the
 * services and repositories it writes through. On each start, run first makes sure a ROOT folder
 * exists under the storage path, and saves a matching folder node only when it had to create that
 * folder. It then creates five hospitals through HospitalService and registers a fixed list of
 * users through UserService, each tied to one of the returned hospitals. Hospitals must be created
 * before users, because each user holds the object that createHospital returned.
 */
package com.syvinor.longwoodbe;

import com.syvinor.longwoodbe.model.Hospital;
import com.syvinor.longwoodbe.model.Role;
import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.UserRole;
import com.syvinor.longwoodbe.model.io.FileNode;
import com.syvinor.longwoodbe.repository.FileNodeRepository;
import com.syvinor.longwoodbe.repository.RoleRepository;
import com.syvinor.longwoodbe.service.HospitalService;
import com.syvinor.longwoodbe.service.IOService;
import com.syvinor.longwoodbe.service.UserService;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Spring Boot starts component scanning and auto-configuration from this class's package;
 * implementing CommandLineRunner makes Spring call run once the context has started, with the same
 * arguments given to main.
 */
@SpringBootApplication
public class SyvinorBeApplication implements CommandLineRunner {

    private final UserService userService;

    private final RoleRepository roleRepository;

    private final HospitalService hospitalService;

    /**
     * Base directory for stored files, set once in the constructor from app.storagePath; run
     * resolves the ROOT folder against it.
     */
    private Path rootLocation;

    private final IOService ioService;

    private final FileNodeRepository fileNodeRepository;

    // passwords of the seeded users, from the settings
    private final String seedPassword;

    /**
     * Password for the later seeded accounts; seedPassword covers the first seven users (Admin1
     * through PParker), this one every user from vaAdmin on.
     */
    private final String otherSeedPassword;

    @Autowired
    public SyvinorBeApplication(UserService userService, RoleRepository roleRepository,
                                 HospitalService hospitalService, @Value("${app.storagePath}") String imageStoragePath,
                                 IOService ioService, FileNodeRepository fileNodeRepository,
                                 @Value("${app.seedPassword}") String seedPassword, @Value("${app.otherSeedPassword}") String otherSeedPassword) {
        this.userService = userService;
        this.roleRepository = roleRepository;
        this.hospitalService = hospitalService;
        this.rootLocation = Paths.get(imageStoragePath);
        this.ioService = ioService;
        this.fileNodeRepository = fileNodeRepository;
        this.seedPassword = seedPassword;
        this.otherSeedPassword = otherSeedPassword;
    }


    /**
     * Hands control to Spring Boot, which builds the context, calls the constructor above with its
     * dependencies and then invokes run.
     */
    public static void main(String[] args) {
        SpringApplication.run(SyvinorBeApplication.class, args);
    }

    /**
     * Runs on every start, not only the first, so the hospital and user creation below is
     * attempted each time; what happens with rows that already exist depends on HospitalService
     * and UserService.
     */
    @Override
    public void run(String... args) throws Exception {
        // create the storage root folder and its node on first start
        FileNode rootNode = null;
        // The folder is ROOT under the storage path; for example, with app.storagePath set to
        // /data/images it is /data/images/ROOT, and going through toUri gives the File an absolute
        // location.
        File rootFile = new File(rootLocation.resolve("ROOT").toUri());
        // The node is saved only when the folder was missing, so a restart with the folder in
        // place adds no second ROOT node and rootNode stays null; mkdirs also creates any missing
        // parents, such as the storage path itself.
        if (!rootFile.exists()) {
            rootFile.mkdirs();
            // A fresh node of type folder named ROOT with dicomExists false; its name matches the
            // directory created just above.
            rootNode = new FileNode();
            rootNode.setType("folder");
            rootNode.setName("ROOT");
            rootNode.setDicomExists(false);
            fileNodeRepository.save(rootNode);
        }

        // Hospitals are built with only a name, and the local variable names differ from the
        // stored names, for example Chai301 is stored as TAMO-301 and Xu301 as Venn-301.
        Hospital HMU1 = new Hospital();
        HMU1.setName("HMU1");
        Hospital HMU2 = new Hospital();
        HMU2.setName("HMU2");
        Hospital Chai301 = new Hospital();
        Chai301.setName("TAMO-301");
        Hospital Chai301_2 = new Hospital();
        Chai301_2.setName("TAMO-301-2");
        Hospital Xu301 = new Hospital();
        Xu301.setName("Venn-301");
        // Each variable is replaced by what createHospital returns, and it is that returned object
        // the users below are linked to.
        HMU1 = hospitalService.createHospital(HMU1);
        HMU2 = hospitalService.createHospital(HMU2);
        Chai301 = hospitalService.createHospital(Chai301);
        Chai301_2 = hospitalService.createHospital(Chai301_2);
        Xu301 = hospitalService.createHospital(Xu301);


        // Every user follows the same pattern: first and last name, username, a password from
        // configuration, an email and a hospital, then createUser; whatever is done with the
        // password, such as encoding, happens inside UserService.
        User user1 = new User();
        user1.setFirstName("Admin1");
        user1.setLastName("Admin1");
        user1.setUsername("Admin1");
        user1.setPassword(seedPassword);
        user1.setEmail("owner@mail.example");
        user1.setHospital(HMU1);
        Set<UserRole> userRoles = new HashSet<>();
        // role1 and role2 are built in place with fixed ids 0 and 1 rather than loaded through
        // roleRepository; role1 carries ROLE_ADMIN, role2 ROLE_USER, and both objects are reused
        // for every later pairing.
        Role role1 = new Role();
        role1.setName("ROLE_ADMIN");
        role1.setRoleId(0L);
        // Each user is paired with one role in a UserRole added to the local userRoles set; the
        // set itself is not passed to createUser.
        userRoles.add(new UserRole(user1, role1));
        userService.createUser(user1);

        // userRoles is replaced with a new empty set before each user, so each set holds only the
        // pairing of the user that follows.
        userRoles = new HashSet<>();


        User user2 = new User();
        user2.setFirstName("Ben");
        user2.setLastName("Franklin");
        user2.setUsername("BFranklin");
        user2.setPassword(seedPassword);
        user2.setEmail("BFranklin@mail.example");
        user2.setHospital(HMU1);
        Role role2 = new Role();
        role2.setName("ROLE_USER");
        role2.setRoleId(1L);

        userRoles.add(new UserRole(user2, role2));
        userService.createUser(user2);

        userRoles = new HashSet<>();

        User user31 = new User();
        user31.setFirstName("John");
        user31.setLastName("Adams");
        user31.setUsername("JAdams");
        user31.setPassword(seedPassword);
        user31.setEmail("JAdams@mail.example");
        user31.setHospital(HMU1);
        userRoles.add(new UserRole(user31, role2));
        userService.createUser(user31);

        userRoles = new HashSet<>();

        User user41 = new User();
        user41.setFirstName("Thomas");
        user41.setLastName("Jefferson");
        user41.setUsername("TJefferson");
        user41.setPassword(seedPassword);
        user41.setEmail("TJefferson@mail.example");
        // HMU2 accounts start here; users are split between HMU1 and HMU2 until the TAMO-301
        // block, and Admin2 below gets the ROLE_ADMIN pairing for HMU2.
        user41.setHospital(HMU2);
        userRoles.add(new UserRole(user41, role2));
        userService.createUser(user41);

        userRoles = new HashSet<>();

        User user51 = new User();
        user51.setFirstName("Admin2");
        user51.setLastName("Admin2");
        user51.setUsername("Admin2");
        user51.setPassword(seedPassword);
        user51.setEmail("Admin2@mail.example");
        user51.setHospital(HMU2);
        userRoles.add(new UserRole(user51, role1));
        userService.createUser(user51);

        userRoles = new HashSet<>();


        User user61 = new User();
        user61.setFirstName("James");
        user61.setLastName("Bond");
        user61.setUsername("JBond");
        user61.setPassword(seedPassword);
        user61.setEmail("JBond@mail.example");
        user61.setHospital(HMU2);
        userRoles.add(new UserRole(user61, role2));
        userService.createUser(user61);

        userRoles = new HashSet<>();

        User user71 = new User();
        user71.setFirstName("Peter");
        user71.setLastName("Parker");
        user71.setUsername("PParker");
        user71.setPassword(seedPassword);
        user71.setEmail("PParker@mail.example");
        user71.setHospital(HMU2);
        userRoles.add(new UserRole(user71, role2));
        userService.createUser(user71);

        userRoles = new HashSet<>();

        User user81 = new User();
        user81.setFirstName("Arlo");
        user81.setLastName("Venn");
        // Usernames in this part come in pairs per person, an Admin account paired with role1 and
        // a Label account paired with role2, such as vaAdmin and vaLabel, obAdmin and obLabel,
        // pcAdmin and pcLabel.
        user81.setUsername("vaAdmin");
        user81.setPassword(otherSeedPassword);
        user81.setEmail("venn@mail.example");
        user81.setHospital(HMU1);
        userRoles.add(new UserRole(user81, role1));
        userService.createUser(user81);

        userRoles = new HashSet<>();


        User user91 = new User();
        user91.setFirstName("Arlo");
        user91.setLastName("Venn2");
        user91.setUsername("vaLabel");
        user91.setPassword(otherSeedPassword);
        user91.setEmail("venn@mail.example");
        user91.setHospital(HMU1);
        userRoles.add(new UserRole(user91, role2));
        userService.createUser(user91);

        userRoles = new HashSet<>();

        User user101 = new User();
        user101.setFirstName("Bram");
        user101.setLastName("Oster");
        user101.setUsername("obAdmin");
        user101.setPassword(otherSeedPassword);
        user101.setEmail("oster@mail.example");
        user101.setHospital(HMU2);
        userRoles.add(new UserRole(user101, role1));
        userService.createUser(user101);

        userRoles = new HashSet<>();


        User user111 = new User();
        user111.setFirstName("Bram");
        user111.setLastName("Oster2");
        user111.setUsername("obLabel");
        user111.setPassword(otherSeedPassword);
        user111.setEmail("oster@mail.example");
        user111.setHospital(HMU2);
        userRoles.add(new UserRole(user111, role2));
        userService.createUser(user111);

        userRoles = new HashSet<>();

        User user121 = new User();
        user121.setFirstName("Cato");
        user121.setLastName("Pell");
        user121.setUsername("pcAdmin");
        user121.setPassword(otherSeedPassword);
        user121.setEmail("owner@mail.example");
        user121.setHospital(HMU2);
        userRoles.add(new UserRole(user121, role1));
        userService.createUser(user121);

        userRoles = new HashSet<>();


        User user131 = new User();
        user131.setFirstName("Cato");
        user131.setLastName("Pell2");
        user131.setUsername("pcLabel");
        user131.setPassword(otherSeedPassword);
        user131.setEmail("owner@mail.example");
        user131.setHospital(HMU2);
        userRoles.add(new UserRole(user131, role2));
        userService.createUser(user131);

        userRoles = new HashSet<>();

        User user141 = new User();
        user141.setFirstName("Dara");
        user141.setLastName("Quill");
        user141.setUsername("qdLabel");
        user141.setPassword(otherSeedPassword);
        user141.setEmail("quill@mail.example");
        user141.setHospital(HMU1);
        userRoles.add(new UserRole(user141, role2));
        userService.createUser(user141);

        userRoles = new HashSet<>();


        User user151 = new User();
        user151.setFirstName("Quill");
        user151.setLastName("Rusk");
        user151.setUsername("rqLabel");
        user151.setPassword(otherSeedPassword);
        user151.setEmail("rusk@mail.example");
        user151.setHospital(HMU1);
        userRoles.add(new UserRole(user151, role2));


        // createUser here follows a blank gap but is the same step as for every other user; the
        // reset of userRoles comes right after it.
        userService.createUser(user151);
        userRoles = new HashSet<>();


        User user161 = new User();
        user161.setFirstName("Fenn");
        user161.setLastName("Pell");
        user161.setUsername("pfAdmin");
        user161.setPassword(otherSeedPassword);
        user161.setEmail("owner@mail.example");
        user161.setHospital(HMU2);
        userRoles.add(new UserRole(user161, role1));
        userService.createUser(user161);

        userRoles = new HashSet<>();


        User user171 = new User();
        user171.setFirstName("Fenn");
        user171.setLastName("Pell2");
        user171.setUsername("pfLabel");
        user171.setPassword(otherSeedPassword);
        user171.setEmail("owner@mail.example");
        user171.setHospital(HMU2);
        userRoles.add(new UserRole(user171, role2));
        userService.createUser(user171);

        userRoles = new HashSet<>();


        User user181 = new User();
        user181.setFirstName("Gale");
        user181.setLastName("Rusk2");
        user181.setUsername("rgLabel");
        user181.setPassword(otherSeedPassword);
        user181.setEmail("owner@mail.example");
        user181.setHospital(HMU2);
        userRoles.add(new UserRole(user181, role2));
        userService.createUser(user181);

        userRoles = new HashSet<>();


        // users of the third hospital
        User user191 = new User();
        user191.setFirstName("Admin");
        user191.setLastName("Tamo301");
        user191.setUsername("Admin301");
        user191.setPassword(otherSeedPassword);
        user191.setEmail("owner@mail.example");
        // Users of the TAMO-301 hospital are linked to Chai301; the TAMO-301-2 hospital created
        // above gets no users in this method.
        user191.setHospital(Chai301);
        userRoles.add(new UserRole(user191, role1));
        userService.createUser(user191);
        userRoles = new HashSet<>();


        User user201 = new User();
        user201.setFirstName("Label1");
        user201.setLastName("Tamo301");
        user201.setUsername("Label1");
        user201.setPassword(otherSeedPassword);
        user201.setEmail("owner@mail.example");
        user201.setHospital(Chai301);
        userRoles.add(new UserRole(user201, role2));
        userService.createUser(user201);
        userRoles = new HashSet<>();


        User user211 = new User();
        user211.setFirstName("Label2");
        user211.setLastName("Tamo301");
        user211.setUsername("Label2");
        user211.setPassword(otherSeedPassword);
        user211.setEmail("owner@mail.example");
        user211.setHospital(Chai301);
        userRoles.add(new UserRole(user211, role2));
        userService.createUser(user211);
        userRoles = new HashSet<>();


        User user221 = new User();
        user221.setFirstName("Label3");
        user221.setLastName("Tamo301");
        user221.setUsername("Label3");
        user221.setPassword(otherSeedPassword);
        user221.setEmail("owner@mail.example");
        user221.setHospital(Chai301);
        userRoles.add(new UserRole(user221, role2));
        userService.createUser(user221);
        userRoles = new HashSet<>();


        // users of the fifth hospital
        User user27 = new User();
        user27.setFirstName("Admin");
        user27.setLastName("Venn301");
        user27.setUsername("AdminVenn301");
        user27.setPassword(otherSeedPassword);
        user27.setEmail("owner@mail.example");
        // The Venn-301 block gets one role1 pairing for AdminVenn301 and role2 pairings for
        // VennLabel1 and VennLabel2.
        user27.setHospital(Xu301);
        userRoles.add(new UserRole(user27, role1));
        userService.createUser(user27);
        userRoles = new HashSet<>();

        User user28 = new User();
        user28.setFirstName("Jackie");
        user28.setLastName("Venn301");
        user28.setUsername("VennLabel1");
        user28.setPassword(otherSeedPassword);
        user28.setEmail("owner@mail.example");
        user28.setHospital(Xu301);
        userRoles.add(new UserRole(user28, role2));
        userService.createUser(user28);
        userRoles = new HashSet<>();


        User user29 = new User();
        user29.setFirstName("Johnathon");
        user29.setLastName("Venn301");
        user29.setUsername("VennLabel2");
        user29.setPassword(otherSeedPassword);
        user29.setEmail("owner@mail.example");
        user29.setHospital(Xu301);
        userRoles.add(new UserRole(user29, role2));
        // Last seeded user; unlike the other blocks, userRoles is not reset afterwards, and run
        // then returns to Spring Boot.
        userService.createUser(user29);

    }
}
