package com.example.module_video.bean;

/** One ability of the user's skill assessment (GetUserSkill): the user's value and the students' average. */
public class UserSkill {
    private String SkillName;
    private double SkillValue;
    /**
     * Holds the students' average, which the user's SkillValue is set against.
     */
    private double RequiredValue;

    public String getSkillName() {
        return SkillName;
    }

    public double getSkillValue() {
        return SkillValue;
    }

    public double getRequiredValue() {
        return RequiredValue;
    }
}
