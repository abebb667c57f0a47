// Stand-in for appcompat-v7's ActionBarDrawerToggle (appcompat not served): the app only declares a field of this type.
package android.support.v7.app;

/**
 * No constructor or method, unlike appcompat's class.
 */
public class ActionBarDrawerToggle {
}
