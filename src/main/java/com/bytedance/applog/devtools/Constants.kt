/*
 * Declares an empty class whose empty companion object holds no members.
 */
package com.bytedance.applog.devtools

class Constants {
    companion object
}
