/*
 * Inherits all behaviour from QuickLoadActivity unchanged, under its own class name.
 */
package com.tencent.server.fore;

public class GameBoxActivity extends QuickLoadActivity
{
}
