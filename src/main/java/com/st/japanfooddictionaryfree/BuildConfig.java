package com.st.japanfooddictionaryfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
