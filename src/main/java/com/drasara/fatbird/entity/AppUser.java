/*
 * Plain bean with a getter and setter for every field; clone gives a copy that a screen can edit
 * and discard without touching a shared instance such as CurrentApp.user.
 */
package com.drasara.fatbird.entity;

import java.io.Serializable;

/**
 * The logged-in user as the server sends it and as the single row of userinfor_details stores
 * it. The DB layer maps every field to its snake_case column through the getter and setter below,
 * so each field must have both and a matching column; dates are kept as strings.
 */
public class AppUser implements Serializable, Cloneable {
    /**
     * Server id of the user; 0 until one is assigned.
     */
    private long id;
    private String name;
    private String nickname;
    private String phone;
    private String birthDate;
    /**
     * age, height and stride are primitives, so an absent value reads as 0 rather than null.
     */
    private int age;
    private int height;
    private Float weight = 0f; // 0 until set, like age and height (the profile screen reads it as a number)
    /**
     * Boxed, so null means no gender chosen; unboxing a null gender throws NullPointerException.
     */
    private Short gender;
    private int stride;
    private String loginKey;
    private String email;
    private String lastLoginDate;
    /**
     * A relative path: Cir_MainPostAdp puts Constants.UrlPost.URL_UPLOAD_HEADSTATART in front of
     * it before loading the image.
     */
    private String photoUrl;
    private String regDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the boxed value; weight starts at 0f, but after setWeight(null) unboxing it throws
     * NullPointerException.
     */
    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Short getGender() {
        return gender;
    }

    public void setGender(Short gender) {
        this.gender = gender;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    /**
     * A shallow copy; all fields are immutable values, so edits to the copy never reach the
     * original.
     */
    @Override
    public AppUser clone() {
        try {
            // The class implements Cloneable, so super.clone never throws here; the catch exists
            // only because the exception is checked.
            return (AppUser) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
