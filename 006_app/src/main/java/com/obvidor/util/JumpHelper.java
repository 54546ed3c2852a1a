package com.obvidor.util;

/**
 * Base of the host's jump routers (OuterJumpRouter). The routing itself is static in the router;
 * nothing is inherited.
 */
public class JumpHelper {
}
