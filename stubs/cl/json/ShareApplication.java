// Stand-in for the share library's ShareApplication (a React Native library piece, not served as Java).
package cl.json;

public interface ShareApplication {
    String getFileProviderAuthority();
}
