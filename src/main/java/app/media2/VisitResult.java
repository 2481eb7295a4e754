/*
 * Three results a visit can report: TERMINATE, NEXT or SKIP.
 */
package app.media2;

public enum VisitResult {
    TERMINATE,
    NEXT,
    SKIP
}
