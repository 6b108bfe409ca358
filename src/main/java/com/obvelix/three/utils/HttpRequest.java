/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.obvelix.three.utils;

public class HttpRequest {

}
