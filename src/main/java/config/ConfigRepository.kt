/*
 * Declares ConfigRepository with no members; MainActivity only passes an instance along.
 */
package config

class ConfigRepository
