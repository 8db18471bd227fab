/*
 * Adds the real-name reply's name, identity card, birthday and ageType to Msg's result and msg,
 * each stored unchanged as a string; only birthday and ageType have getters, so the other two
 * cannot be read back through this class.
 */
package com.zenlavio.model;

/**
 * Reply of the real-name check (JSONParse.parseRealName). ageType "0" is an adult.
 */
public class RealNameBean extends Msg {
    private String name;
    private String identityCard;
    private String birthday;
    private String ageType;

    public void setName(String name) {
        this.name = name;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAgeType() {
        return ageType;
    }

    public void setAgeType(String ageType) {
        this.ageType = ageType;
    }
}
