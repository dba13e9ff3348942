/*
 * A reply with nothing beyond ResponseState's status and errmsg.
 */
package com.zalvivio.joinactivity;

import com.zalvivio.entity.ResponseState;

public class ImageReturnEntity extends ResponseState {
}
