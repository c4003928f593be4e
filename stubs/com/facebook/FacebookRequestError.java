// Stand-in for the Facebook SDK (sign-in service): a Graph request's error.
package com.facebook;

public class FacebookRequestError {
}
