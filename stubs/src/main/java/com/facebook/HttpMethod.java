// Stand-in for the Facebook SDK: the Graph request's method.
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
