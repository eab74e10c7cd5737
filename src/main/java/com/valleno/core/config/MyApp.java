/*
 * Declares an empty class in the config package with no members.
 */
package com.valleno.core.config;

public class MyApp {}
