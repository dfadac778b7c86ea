/*
 * Holds one piece of received data with a string type, an integer kind (TYPE_TDQ or TYPE_CL) and a
 * zip code derived from a two-character string. The two-argument constructor sets the kind and the
 * data but leaves type null, and zip stays 0 until setZip runs.
 */
package com.zalsatec.ykds.ctrl.model;

public class ReceiveData {

    private int intType=TYPE_TDQ;
    public static final int TYPE_TDQ = 1;
    public static final int TYPE_CL = 2;

    private String type;
    private String data;
    private int zip;

    public ReceiveData() {
    }

    public ReceiveData(int type, String data) {
        this.intType = type;
        this.data = data;
    }

    public int getIntType() {
        return intType;
    }

    public void setIntType(int intType) {
        this.intType = intType;
    }

    public int getZip() {
        return zip;
    }

    public void setZip(String z) {
        // Only "01", "03" and "05" give 1; any other string, null included, gives 2, e.g. "02"
        // gives 2.
        if("01".equals(z) || "03".equals(z) || "05".equals(z)){
            this.zip = 1;
        }else{
            this.zip = 2;
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ReceiveData{" +
                "type='" + type + '\'' +
                ", data='" + data + '\'' +
                ", zip=" + zip +
                '}';
    }
}
