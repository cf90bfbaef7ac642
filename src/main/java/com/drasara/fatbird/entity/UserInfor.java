/*
 * Plain record with no logic. The boxed Integer, Float and Short fields can hold null, so a
 * missing value can be told apart from 0, while the primitive int id defaults to 0.
 */
package com.drasara.fatbird.entity;

/**
 * The older user record kept by UserInforDB. The DB layer maps each field to its snake_case
 * column through the getter and setter below.
 */
public class UserInfor {
    private int id;
    private String nickname;
    private String phone;
    /**
     * birthDate is kept as text, and nothing here ties it to age, so the two can disagree.
     */
    private String birthDate;
    /**
     * Unboxing a null age, height, weight or gender into a primitive in calling code throws
     * NullPointerException.
     */
    private Integer age;
    private Integer height;
    private Float weight;
    private Short gender;
    private String loginKey;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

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

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }
}
