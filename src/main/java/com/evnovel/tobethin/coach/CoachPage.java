/*
 * Lists the pages of the coach flow, which are passed between activities as ordinals.
 */
package com.evnovel.tobethin.coach;

enum CoachPage {
	TYPE_NONE,
	TYPE_README,
	TYPE_MATCH_README,
	TYPE_BASIC,
	TYPE_COMM,
	TYPE_EMAIL,
	TYPE_EMAIL_FILLED,
	TYPE_RESULT,
	TYPE_COACH_MATCH,
	TYPE_WAIT_COACH,
	TYPE_FAIL
}
