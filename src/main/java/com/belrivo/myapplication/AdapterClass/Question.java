package com.belrivo.myapplication.AdapterClass;

/**
 * One row of question_set as the test screens read it, plus the mrk column that
 * InstructionActivity's query adds.
 */
public class Question {
    public String question;
    public String description;
    public String correctoption;
    public String mrk;
}
