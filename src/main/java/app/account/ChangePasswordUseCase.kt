/*
 * Checks a password change request field by field. Once the stored password matches, it sends the
 * new password to the provider and rebuilds the local account with it. Each check returns the
 * first failing outcome as a Left, so the checks run in a fixed order and later ones rely on
 * earlier ones having passed.
 */
package app.account

import javax.inject.Inject
import app.account2.AccountRepository
import app.core.Either
import app.core.Either.Left
import app.core.Either.Right
import app.core.ThrowingParamOperation
import navigation.Navigator

class ChangePasswordUseCase @Inject constructor(
    private val accountRepository: AccountRepository,
    private val accountProvider: Navigator
) : ThrowingParamOperation<ChangePasswordUseCase.ChangePasswordResult, ChangePasswordUseCase.ChangePasswordParam>() {
    data class ChangePasswordParam(
        val oldPassword: String?,
        val newPassword: String?,
        val newPasswordRepeat: String?
    ) {
        /**
         * Masks all three values, so the string form of the param shows no password.
         */
        override fun toString(): String =
            "Param(oldPassword=***, newPassword=***, newPasswordRepeat=***)"
    }

    sealed class ChangePasswordResult {
        object OldPasswordMissing : ChangePasswordResult()

        object NewPasswordMissing : ChangePasswordResult()

        object RepeatPasswordMissing : ChangePasswordResult()

        object PasswordsMismatch : ChangePasswordResult()

        object PasswordTooShort : ChangePasswordResult()

        object WrongPassword : ChangePasswordResult()

        object Success : ChangePasswordResult()

        object AccountNotFound : ChangePasswordResult()
    }

    override fun run(param: ChangePasswordParam): Either<ChangePasswordResult, Unit> {
        val oldPassword = param.oldPassword
        if (oldPassword.isNullOrBlank()) return Left(ChangePasswordResult.OldPasswordMissing)

        val newPassword = param.newPassword
        if (newPassword.isNullOrBlank()) return Left(ChangePasswordResult.NewPasswordMissing)

        val repeat = param.newPasswordRepeat
        if (repeat.isNullOrBlank()) return Left(ChangePasswordResult.RepeatPasswordMissing)

        // Runs only after all three fields are non-blank; "abcde" and "abcdf" give
        // PasswordsMismatch before the length is checked.
        if (newPassword != repeat) return Left(ChangePasswordResult.PasswordsMismatch)

        // Length counts every character, spaces included: "abcd" (4) is too short, "abcde" (5)
        // passes.
        if (newPassword.length < 5) return Left(ChangePasswordResult.PasswordTooShort)

        val account = accountRepository.getCurrentAccount() ?: return Left(ChangePasswordResult.AccountNotFound)

        // The old password is compared only after the account lookup, so a missing account takes
        // priority over a wrong password.
        if (account.password != oldPassword) return Left(ChangePasswordResult.WrongPassword)

        // The provider is changed first. The session is then cleared and the account is recreated
        // under the same username with the new password, so the local copy matches what the
        // provider now holds.
        accountProvider.changePassword(newPassword)
        accountRepository.clearSession()
        accountRepository.createAccount(account.username, newPassword)
        return Right(Unit)
    }
}
