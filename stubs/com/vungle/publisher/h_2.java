// Stand-in for a Vungle publisher class (not served here): the app only names it as a return type.
package com.vungle.publisher;

public class h_2 {
}
