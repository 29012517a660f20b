/*
 * Minimal status-and-error reply; isOK accepts "ok" in any letter case and returns false when
 * status is null.
 */
package com.velvenex.radiomarcacadiz.helpers.rest.ispot;

public class RESTBaseObject {
    public String status;
    public String error;

    public boolean isOK() {
        return status != null && status.toLowerCase().equals("ok");
    }

    public String getError() {
        return error;
    }
}
