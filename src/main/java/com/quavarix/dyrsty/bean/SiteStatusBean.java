/*
 * Declares private name and status fields but no accessors or methods.
 */
package com.quavarix.dyrsty.bean;

public class SiteStatusBean {

    private String name;
    private int status;

}
