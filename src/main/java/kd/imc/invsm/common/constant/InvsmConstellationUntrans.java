/*
 * Declares an empty class that holds no constants or other members.
 */
package kd.imc.invsm.common.constant;

public class InvsmConstellationUntrans {
}
