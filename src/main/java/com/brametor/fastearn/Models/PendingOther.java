package com.brametor.fastearn.Models;

/**
 * A pending entry of an other task.
 */
public class PendingOther {
}
