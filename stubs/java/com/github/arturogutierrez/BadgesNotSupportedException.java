// Stand-in for the Badges library's BadgesNotSupportedException: thrown when the launcher can't
// show an app-icon badge.
package com.github.arturogutierrez;

public class BadgesNotSupportedException extends Exception {
}
