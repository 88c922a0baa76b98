/*
 * Declares no fields or methods; AuthorizedRequest stores an instance in a public field.
 */
package app.network.listeners;

public class SalesReportHost 
{
}
