// Stand-in for the sign-in SDK's jump result (no real sign-in service); the app only passes it on.
package jd.wjlogin_sdk.model;

public class JumpResult {
}
