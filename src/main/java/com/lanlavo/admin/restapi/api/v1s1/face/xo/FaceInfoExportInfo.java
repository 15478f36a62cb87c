/*
 * Rebuilds beans from Apache POI rows, one bean for each row, with eight text columns read by
 * fixed position; the rest of the class is plain getters and setters.
 */
package com.lanlavo.admin.restapi.api.v1s1.face.xo;

import com.lanlavo.admin.util.ExcelExtractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;

/**
 * A row of the face person import sheet, as the import's error file lists it again.
 */
public class FaceInfoExportInfo {

    private String name;

    private String personId;

    private String personType;

    private String gender;

    private String birthday;

    private String nationality;

    private String memo;

    private String picture;

    /**
     * The rows (the first the header) as beans, cell by cell in the template's column order.
     */
    public static List<FaceInfoExportInfo> convertRowToXO(List<Row> rows) {
        // Converts every row passed in, the header included, so a caller wanting only data rows
        // must drop the first itself; an empty row list gives an empty result.
        List<FaceInfoExportInfo> list = new ArrayList<>();
        for (Row row : rows) {
            FaceInfoExportInfo info = new FaceInfoExportInfo();
            // Columns sit at fixed positions: 0 name, 1 person id, 2 type, 3 gender, 4 birthday, 5
            // nationality, 6 memo, 7 picture, so moving a column in the template means changing
            // these indexes. The text comes from ExcelExtractor.getCellValueByCell, and POI's
            // getCell returns null for a cell that is not there, so how a blank cell reads depends
            // on that method.
            info.setName(ExcelExtractor.getCellValueByCell(row.getCell(0)));
            info.setPersonId(ExcelExtractor.getCellValueByCell(row.getCell(1)));
            info.setPersonType(ExcelExtractor.getCellValueByCell(row.getCell(2)));
            info.setGender(ExcelExtractor.getCellValueByCell(row.getCell(3)));
            info.setBirthday(ExcelExtractor.getCellValueByCell(row.getCell(4)));
            info.setNationality(ExcelExtractor.getCellValueByCell(row.getCell(5)));
            info.setMemo(ExcelExtractor.getCellValueByCell(row.getCell(6)));
            info.setPicture(ExcelExtractor.getCellValueByCell(row.getCell(7)));
            list.add(info);
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
