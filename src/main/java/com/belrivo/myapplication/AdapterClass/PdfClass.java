package com.belrivo.myapplication.AdapterClass;

/**
 * A row of the server table pdf: the title shown in the list and the address of the file.
 */
public class PdfClass {
    public String Description;
    public String url;

    public PdfClass(String Description, String url) {
        this.Description = Description;
        this.url = url;
    }
}
