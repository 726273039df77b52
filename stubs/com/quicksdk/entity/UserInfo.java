// Stand-in for the QuickSDK channel SDK's signed-in user: the stand-in signs in guests only, who
// carry no account details.
package com.quicksdk.entity;

public class UserInfo {
}
