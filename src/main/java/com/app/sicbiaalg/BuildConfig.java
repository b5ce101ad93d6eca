package com.app.sicbiaalg;

public final class BuildConfig {}
