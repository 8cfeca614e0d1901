package com.elterio.carp;

/**
 * The loaders' start parameter; it carries nothing yet.
 */
public class AdConfig {
}
