/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): the stand-in
 * applies each put at once under the Box's lock, so a Transaction only stands for the put that a
 * cursor is made for.
 */
package io.objectbox;

public class Transaction {
    Transaction() {
    }
}
