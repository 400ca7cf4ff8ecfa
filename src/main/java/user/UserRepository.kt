/*
 * Declares an empty class that has no constructor parameters, properties or methods.
 */
package user

class UserRepository
