// Stand-in for the host: input verification marker; the stand-in verifies nothing.
package com.fenvoza.framework.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Verify {
	boolean ignoreAll() default false;
}
