/*
 * Holds integer identifiers for ten named string entries: the app name and nine fields describing
 * a database library, from author to repository link. As compile-time constants their values are
 * copied into any code that reads them, and the private constructor keeps the class from being
 * instantiated.
 */
package com.welrivio.droid.infra;

public final class R$string {
    public static final int app_name = 2131951684;

    public static final int library_android_database_sqlcipher_author = 2131951895;

    public static final int library_android_database_sqlcipher_authorWebsite = 2131951896;

    public static final int library_android_database_sqlcipher_isOpenSource = 2131951897;

    public static final int library_android_database_sqlcipher_libraryDescription = 2131951898;

    public static final int library_android_database_sqlcipher_libraryName = 2131951899;

    public static final int library_android_database_sqlcipher_libraryVersion = 2131951900;

    public static final int library_android_database_sqlcipher_libraryWebsite = 2131951901;

    public static final int library_android_database_sqlcipher_licenseLink = 2131951902;

    public static final int library_android_database_sqlcipher_repositoryLink = 2131951903;

    private R$string() {
    }
}
