/*
 * Empty public class with no fields or methods.
 */
package com.ralrevio.api.jsonconvert;

public class BaseApi {
}
