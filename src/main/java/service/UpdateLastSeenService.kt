/*
 * Declares UpdateLastSeenService with no members; MainActivity only passes an instance along.
 */
package service

class UpdateLastSeenService
