/*
 * Declares no members; all behaviour comes from CustomHashAction.
 */
package jvc.web.action;

public class HashAction extends CustomHashAction {



}
