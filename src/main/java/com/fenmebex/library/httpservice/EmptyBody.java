package com.fenmebex.library.httpservice;

/**
 * Empty body.
 */
public class EmptyBody {
}
