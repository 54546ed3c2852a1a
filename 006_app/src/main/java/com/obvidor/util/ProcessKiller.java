package com.obvidor.util;

/** Other name of ProcessUtil used where the engine ends its own process. */
public class ProcessKiller extends ProcessUtil {
}
