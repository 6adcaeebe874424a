/*
 * Stand-in for the GeTui push SDK's GTCmdMessage (com.igexin.sdk.message), which no registry
 * serves: the result of a push command; the stand-in service issues no commands, so it only
 * names the type of the callback's parameter.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
