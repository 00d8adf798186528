package com.ixrofen.a2rp.evertrackmovil.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "user")
public class User {
    @PrimaryKey (autoGenerate = true)
    @ColumnInfo(name = "user_id")
    private int userid;
    @ColumnInfo(name = "user_email")
    private String email;
    @ColumnInfo(name = "username")
    private String username;
    @ColumnInfo(name = "url_img")
    private String urlimg;
    @ColumnInfo(name = "check")
    private String check;

    /**
     * The parameter names match the field names, which is how Room maps query columns onto this
     * constructor when it builds a User from a row.
     */
    public User(int userid, String email, String username, String urlimg, String check){
        this.userid = userid;
        this.email = email;
        this.username = username;
        this.urlimg = urlimg;
        this.check = check;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUrlimg() {
        return urlimg;
    }

    public void setUrlimg(String urlimg) {
        this.urlimg = urlimg;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }
}
