/*
 * Stand-in for ObjectBox on machines without its native library (Arm; see README): thrown by a put
 * whose value of a unique property (model flag 32: HearingRecord.testDate, SearchKeyword.keyword,
 * UserAccount.userId) another object already holds. UserManager and SearchKeywordService catch it.
 */
package io.objectbox.exception;

public class UniqueViolationException extends RuntimeException {
    public UniqueViolationException(String message) {
        super(message);
    }
}
