package com.lanrivik.misc;

import java.io.IOException;

/**
 * Thrown to indicate the stream has been exhausted.
 *
 */
public class CEStreamExhausted extends IOException {

}
