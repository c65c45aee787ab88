/*
 * Package-private subclass that takes every behavior of UserInfoActivity unchanged and adds
 * nothing.
 */
package com.calvatra.yiqian.activity.nat.user;

class UserInfoSubActivity extends UserInfoActivity {
	
}
