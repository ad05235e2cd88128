#!/usr/bin/env bash
# Installs MariaDB when missing, starts it, and creates the databases longwood and longwood_test
# with the local user that src/main/resources/application.properties names. Safe to run again.
set -e
if [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
service mariadb start
mariadb -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS longwood;
CREATE DATABASE IF NOT EXISTS longwood_test;
CREATE USER IF NOT EXISTS 'longwood'@'localhost' IDENTIFIED BY 'longwood';
GRANT ALL PRIVILEGES ON longwood.* TO 'longwood'@'localhost';
GRANT ALL PRIVILEGES ON longwood_test.* TO 'longwood'@'localhost';
FLUSH PRIVILEGES;
SQL
