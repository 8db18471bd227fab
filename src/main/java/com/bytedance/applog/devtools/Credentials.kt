/*
 * Holds an access key and a secret key as two immutable strings.
 */
package com.bytedance.applog.devtools

class Credentials(val accessKey: String, val secretKey: String)
