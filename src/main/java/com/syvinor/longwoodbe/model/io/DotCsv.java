/*
 * Row bean for a CSV of dot marks: opencsv's @CsvBindByName ties each annotated field to the
 * column named like the field, covering the centre, an offset box, the radius, a class label and
 * the image, DICOM name, reviewer and hospital the dot belongs to. dotSn carries no annotation, so
 * it is not a column; it exists to order rows, since compareTo sorts by it.
 */
package com.syvinor.longwoodbe.model.io;

import com.opencsv.bean.CsvBindByName;

public class DotCsv implements Comparable<DotCsv>{

    /**
     * dcenterx and dcentery give the dot centre as whole numbers; offsetX, offsetY, offsetWidth
     * and offsetHeight store a separate box.
     */
    @CsvBindByName
    private int dcenterx;

    @CsvBindByName
    private int dcentery;

    @CsvBindByName
    private int offsetX;

    @CsvBindByName
    private int offsetY;

    @CsvBindByName
    private int offsetWidth;

    @CsvBindByName
    private int offsetHeight;

    @CsvBindByName
    private int radius;

    @CsvBindByName
    private String classInfo;

    @CsvBindByName
    private String imageName;

    /**
     * imageId is a boxed Long, so a row can hold null here, unlike the int columns.
     */
    @CsvBindByName
    private Long imageId;

    @CsvBindByName
    private String dicomName;

    @CsvBindByName
    private String reviewer;

    @CsvBindByName
    private String hospital;

    private int dotSn;

    /**
     * Takes every field including dotSn; it is the only constructor, so instances are built in
     * code with all fourteen values.
     */
    public DotCsv(int dcenterx, int dcentery, int offsetX, int offsetY, int offsetWidth, int offsetHeight, int radius, String classInfo, String imageName, Long imageId, String dicomName, String reviewer, String hospital, int dotSn) {
        this.dcenterx = dcenterx;
        this.dcentery = dcentery;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetWidth = offsetWidth;
        this.offsetHeight = offsetHeight;
        this.radius = radius;
        this.classInfo = classInfo;
        this.imageName = imageName;
        this.imageId = imageId;
        this.dicomName = dicomName;
        this.reviewer = reviewer;
        this.hospital = hospital;
        this.dotSn = dotSn;
    }

    public int getDcenterx() {
        return dcenterx;
    }

    public void setDcenterx(int dcenterx) {
        this.dcenterx = dcenterx;
    }

    public int getDcentery() {
        return dcentery;
    }

    public void setDcentery(int dcentery) {
        this.dcentery = dcentery;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getDicomName() {
        return dicomName;
    }

    public void setDicomName(String dicomName) {
        this.dicomName = dicomName;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }

    public int getDotSn() {
        return dotSn;
    }

    public void setDotSn(int dotSn) {
        this.dotSn = dotSn;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetWidth() {
        return offsetWidth;
    }

    public void setOffsetWidth(int offsetWidth) {
        this.offsetWidth = offsetWidth;
    }

    public int getOffsetHeight() {
        return offsetHeight;
    }

    public void setOffsetHeight(int offsetHeight) {
        this.offsetHeight = offsetHeight;
    }

    /**
     * Orders by ascending dotSn through subtraction: a dot with sn 3 against one with sn 7 yields
     * -4, so sorting puts sn 3 first, and equal sn values give 0.
     */
    @Override
    public int compareTo(DotCsv o) {
        return this.dotSn - o.dotSn;
    }
}
