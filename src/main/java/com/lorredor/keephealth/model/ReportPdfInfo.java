/*
 * Mutable public-field record holding a PDF's size, title, URL and a success flag.
 */
package com.lorredor.keephealth.model;

import java.io.Serializable;

public class ReportPdfInfo implements Serializable {
    public long Size;
    public String Title;
    public String Url;
    public boolean Success;
}
