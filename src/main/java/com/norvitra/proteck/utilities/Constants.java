package com.norvitra.proteck.utilities;

/** Keys under which SPHandler keeps the logged-in student, the class and the chosen chapter. */
public class Constants {
    public static final String STUDENT_ID = "StudentId";
    public static final String STUDENT_MOBILE = "StudentMobileNo";
    public static final String STUDENT_NAME = "StudentName";
    public static final String CLASS_ID = "ClassId";
    public static final String CLASS_NAME = "ClassName";
    public static final String CHAPTER_ID = "ChapterId";
    public static final String DeviceIMEI = "DeviceIMEI";
}
