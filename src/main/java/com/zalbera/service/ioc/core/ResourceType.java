package com.zalbera.service.ioc.core;

/** Kinds of resource ResourceLoader can load. */
public enum ResourceType {
    Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize,
    Drawable, Integer, IntArray, Movie, String, StringArray, Text, TextArray, Xml
}
