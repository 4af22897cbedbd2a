/*
 * Declares an empty public final class with no fields, methods or state.
 */
package fr.obratia.iptv;

public final class IptvApp_ComponentTreeDeps {
}
