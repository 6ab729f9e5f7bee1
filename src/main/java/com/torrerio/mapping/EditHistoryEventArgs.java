/*
 * The arguments of a change in a map control's edit history.
 */
package com.torrerio.mapping;

public class EditHistoryEventArgs {
}
