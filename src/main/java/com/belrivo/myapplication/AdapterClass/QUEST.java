package com.belrivo.myapplication.AdapterClass;

/**
 * The answer state of one question. selectedopt stays "" until the question is answered.
 */
public class QUEST {
    public boolean isAnswered;
    public int checkedId;
    public boolean isCorrect;
    public String selectedopt = "";
}
